// Stand-in for the vivo game SDK's order result: the app reads nothing of it.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
}

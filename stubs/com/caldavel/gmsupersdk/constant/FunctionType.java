// Stand-in for the GM store SDK's FunctionType (the SDK can't be had): which store to open.
package com.caldavel.gmsupersdk.constant;

public enum FunctionType {
    GMStore,
    ResourcesStore
}

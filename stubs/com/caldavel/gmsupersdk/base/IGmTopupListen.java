// Stand-in for the GM store SDK's IGmTopupListen: the store's top-up button.
package com.caldavel.gmsupersdk.base;

public interface IGmTopupListen {
    void onTopupClick();
}

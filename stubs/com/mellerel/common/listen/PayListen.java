// Stand-in for the platform SDK's PayListen: the answer to a pay.
package com.mellerel.common.listen;

public interface PayListen {
    void defeat(String json);

    void pay_success(String json);

    void pay_defeat(String json);
}

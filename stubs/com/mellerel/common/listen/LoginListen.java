// Stand-in for the platform SDK's LoginListen: the answer to a login.
package com.mellerel.common.listen;

public interface LoginListen {
    void defeat(String defeat);

    void login_success(String json);

    void login_defeat(String json);
}

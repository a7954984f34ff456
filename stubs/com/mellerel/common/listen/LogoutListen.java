// Stand-in for the platform SDK's LogoutListen: the answer to a logout.
package com.mellerel.common.listen;

public interface LogoutListen {
    void defeat(String defeat);

    void logout_success(String json);

    void logout_defeat(String string);
}

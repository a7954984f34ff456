// Stand-in for the platform SDK's LogoutGameListen: the answer to the exit question.
package com.mellerel.common.listen;

public interface LogoutGameListen {
    void confirm();

    void cancel();
}

// Stand-in for the platform SDK's GameInforListen: the answer to a role report.
package com.mellerel.common.listen;

public interface GameInforListen {
    void defeat(String defeat);

    void game_info_success(String json);

    void game_info_defeat(String reason);
}

// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Youth online time, face verify, phone auto login, risk check and captcha (issue 12: J20, J21).
package gameserver;

final class YouthEndpoints {

    private YouthEndpoints() {
    }

    static void install(GameServer server) {
    }
}

// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Share, push and review (issue 13: J25, J26, J28, J30).
package gameserver;

final class PushEndpoints {

    private PushEndpoints() {
    }

    static void install(GameServer server) {
    }
}

// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Security account and takeover codes (issue 12: J18, J19).
package gameserver;

final class SecurityEndpoints {

    private SecurityEndpoints() {
    }

    static void install(GameServer server) {
    }
}

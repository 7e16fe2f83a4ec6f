// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Binding and real name (issue 12: J16, J17).
package gameserver;

final class BindEndpoints {

    private BindEndpoints() {
    }

    static void install(GameServer server) {
    }
}

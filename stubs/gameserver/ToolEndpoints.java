// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
package gameserver;

final class ToolEndpoints {

    private ToolEndpoints() {
    }

    static void install(GameServer server) {
    }
}

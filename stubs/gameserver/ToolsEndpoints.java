// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
package gameserver;

final class ToolsEndpoints {

    private ToolsEndpoints() {
    }

    static void install(GameServer server) {
    }
}

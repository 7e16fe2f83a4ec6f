package com.beltador.gamelib.model.bean;

/**
 * One agreement shown on the login screen: its title and the page it links to, as the login UI
 * config gives it.
 */
public class ProtocolInfo extends com.beltador.login.config.ProtocolInfo {
}

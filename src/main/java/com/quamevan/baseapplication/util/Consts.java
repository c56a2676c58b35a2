/*
 * Integer codes shared across the app for button ids, loading states, the selected radio and
 * Twitter list kinds.
 */
package com.quamevan.baseapplication.util;

public class Consts {
	
	public static final boolean	DEBUG = true;

	// Valores para identificar os botões clicados
	public static final int BTN_FAVORITOS_ID = 101;
	public static final int BTN_CONFIG_ID = 102;
	public static final int BTN_HELP_ID = 103;
	/**
	 * The map and list buttons use 120 and 121, which lie outside the 101 to 115 run used by the
	 * other codes.
	 */
	public static final int BTN_MAP_ID = 120;
	public static final int BTN_LIST_ID = 121;

	public static final int BEGIN_LOADING_AUDIO = 104;
	public static final int STOP_LOADING_AUDIO = 105;
	
	public static final int BEGIN_LOADING_LIVE = 106;
	public static final int STOP_LOADING_LIVE = 107;	
	
	// Identifica o radio em uso
	public static final int RADIO_GAUCHA = 108;
	/**
	 * The radio codes run from 108 to 113. ConfigManager stores one of them under its radio key,
	 * and TimeAlarm switches on the stored value.
	 */
	public static final int RADIO_ATLANTIDA = 109;
	public static final int RADIO_ITAPEMA = 110;
	public static final int RADIO_CBN = 111;
	public static final int RADIO_CIDADE = 112;	
	public static final int RADIO_FARROUPILHA = 113;

	// Twitter
	public static final int TWITTER_ARTISTAS = 114;
	public static final int TWITTER_COMUNICADORES = 115;

}

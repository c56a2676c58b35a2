package com.quamevan.atlantida;

import com.quamevan.baseapplication.HomeActivity;

/**
 * The Atlântida flavour's launcher; TimeAlarm opens it by this name for radio 109.
 */
public class Atlantida extends HomeActivity {
}

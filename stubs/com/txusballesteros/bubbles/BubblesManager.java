package com.txusballesteros.bubbles;

/**
 * Stand-in for the Bubbles library, which no registry here serves. AddReminderActivity only
 * declares a field of this type.
 */
public class BubblesManager {
}

package model;

/**
 * An entry of HomeFragment's dialog list.
 */
public class DialogListSelector {
}

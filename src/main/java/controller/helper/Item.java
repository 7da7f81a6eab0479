/*
 * Tells the adapter whether an entry is a section header or an ordinary row.
 */
package controller.helper;

public interface Item {
    boolean isSection();
}

/*
 * Holds one immutable call-log entry. isSection returns false, so EntryAdapterTwo casts such items
 * to EntryItem and reads their public fields directly.
 */
package controller.helper;

import android.graphics.drawable.Drawable;

public class EntryItem implements Item{

    public final String name;
    public final String number;
    public final String note;
    public final String id;
    public final String date;
    public final String duration;
    public final String count;
    public final String type;
    public final Drawable img;
    public final String image;
    public final String status;
    public final String path;
    public final String firstName;
    public final String colorCode;

    /**
     * Parameter order differs from field order: id and date come after img, and path comes last.
     * Most parameters are Strings, so swapped arguments still compile.
     */
    public EntryItem(String name, String number, String note, String duration, String count, Drawable img, String id, String date, String type,String image,String status,String firstName,String colorCode,String path) {
        this.name = name;
        this.number = number;
        this.note = note;
        this.id = id;
        this.date = date;
        this.duration = duration;
        this.count = count;
        this.type = type;
        this.img = img;
        this.image = image;
        this.status = status;
        this.firstName = firstName;
        this.colorCode = colorCode;
        this.path = path;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}

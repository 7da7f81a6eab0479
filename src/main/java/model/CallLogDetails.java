/*
 * Mutable holder for one call-log entry: name, number, call type, date, duration, contact image
 * string, first character, an int colour code and an image InputStream, each read and written
 * through plain getters and setters with no checks or conversion.
 */
package model;

import java.io.InputStream;

public class CallLogDetails {
    String name;
    String number;
    String callType;
    String contactImage;
    String callDate;
    String callDuration;
    String nameFirstChar;
    /**
     * The only numeric field; the other values, including date and duration, are kept as strings
     * and never parsed here.
     */
    int colorCode;

    /**
     * The getter and setter keep the lowercase "colorCode" spelling, so callers must use
     * getcolorCode and setcolorCode exactly.
     */
    public int getcolorCode() {
        return colorCode;
    }

    public void setcolorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public String getnameFirstChar() {
        return nameFirstChar;
    }

    public void setnameFirstChar(String nameFirstChar) {
        this.nameFirstChar= nameFirstChar;
    }

    public String getContactImage() {
        return contactImage;
    }

    public void setContactImage(String contactImage) {
        this.contactImage = contactImage;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    /**
     * The stream is stored as given; this class never opens, reads or closes it, so whoever sets
     * it remains responsible for closing it.
     */
    InputStream callImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public InputStream getCallImage() {
        return callImage;
    }

    public void setCallImage(InputStream callImage) {
        this.callImage = callImage;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

}

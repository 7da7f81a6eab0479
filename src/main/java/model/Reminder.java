/*
 * Mutable holder for one reminder record, with every value kept as a String except the int colour
 * code. Each field is exposed through a plain getter and setter that store and return the value
 * unchanged, with no parsing, defaults or checks, so an unset field reads as null.
 */
package model;

public class Reminder {
    /**
     * srNo and noteSrNo are separate fields with independent setters; setting one never changes
     * the other.
     */
    private String srNo;
    private String noteName;
    private String noteNumber;
    private String noteSrNo;
    /**
     * Time and date are plain strings, so their format is whatever the caller stores; nothing here
     * validates or combines them.
     */
    private String time;
    private String date;
    private String note;
    private String noteText;
    private String contactName;
    private String nameFirstName;
    private String contactNumber;
    /**
     * repeat, selectedInterval, firstTime and everyTime are all free-form strings; no value set or
     * relation between them is enforced here.
     */
    private String repeat;
    private String selectedInterval;
    /**
     * The ringtone's URI and display name are stored separately, so updating one leaves the other
     * as it was.
     */
    private String ringToneUri;
    private String ringToneName;
    private String firstTime;
    private String everyTime;
    /**
     * Held as a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String isReminder;
    private String imagePath;
    /**
     * recordingPath and recordingStatus are independent strings; nothing here requires a path when
     * a status is set.
     */
    private String recordingPath;
    private String recordingStatus;

    /**
     * Unlike the private fields above, colorCode has package access, so other classes in the model
     * package can read or write it directly without the accessors.
     */
    int colorCode;

    /**
     * Returns the stored text unchanged, or null if it was never set.
     */
    public String getRecordingStatus() {
        return recordingStatus;
    }

    public void setRecordingStatus(String recordingStatus) {
        this.recordingStatus= recordingStatus;
    }

    public String getRecordingPath() {
        return recordingPath;
    }

    public void setRecordingPath(String recordingPath) {
        this.recordingPath= recordingPath;
    }

    /**
     * The image path is stored as given; this class does not decode it or check that it exists.
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getNoteSrNo() {
        return noteSrNo;
    }

    public void setNoteSrNo(String noteSrNo) {
        this.noteSrNo = noteSrNo;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(String noteNumber) {
        this.noteNumber = noteNumber;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }


    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getEveryTime() {
        return everyTime;
    }

    public void setEveryTime(String everyTime) {
        this.everyTime = everyTime;
    }

    public String getIsReminder() {
        return isReminder;
    }

    public void setIsReminder(String isReminder) {
        this.isReminder = isReminder;
    }

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    /**
     * Returns 0 until a value is set, because int fields default to zero.
     */
    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public String getNameFirstName() {
        return nameFirstName;
    }

    public void setNameFirstName(String nameFirstName) {
        this.nameFirstName = nameFirstName;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSelectedInterval() {
        return selectedInterval;
    }

    public void setSelectedInterval(String selectedInterval) {
        this.selectedInterval = selectedInterval;
    }

    public String getRingToneName() {
        return ringToneName;
    }

    public void setRingToneName(String ringToneName) {
        this.ringToneName = ringToneName;
    }

    public String getRingToneUri() {
        return ringToneUri;
    }

    public void setRingToneUri(String ringToneUri) {
        this.ringToneUri = ringToneUri;
    }
}

package model;

/**
 * A call-note row as CallLogTable.getAllNoteList reads it: a name and a number.
 */
public class SearchSelector extends CallLogDetails {
}

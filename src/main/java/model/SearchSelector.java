package model;

/**
 * A call-note row as CallLogTable.getAllNoteList reads it.
 */
public class SearchSelector extends CallLogDetails {
}

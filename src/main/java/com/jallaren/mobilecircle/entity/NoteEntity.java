/*
 * Holds one note's id, text and time string, plus a boolean selection flag; it has plain accessors
 * only, and the id reads 0 and the flag false until set.
 */
package com.jallaren.mobilecircle.entity;

public class NoteEntity {
    private boolean isSelected;
    private String noteMessage;
    private String noteTime;
    private int noteId;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * With the getter isSelected and the setter setSelected, bean-style tools see a property named
     * selected, not isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getNoteMessage() {
        return noteMessage;
    }

    public void setNoteMessage(String noteMessage) {
        this.noteMessage = noteMessage;
    }

    public String getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(String noteTime) {
        this.noteTime = noteTime;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }
}

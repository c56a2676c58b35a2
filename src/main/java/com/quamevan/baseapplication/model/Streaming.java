/*
 * Serializable holder of program, artistName, music, interprete, album, thumb and initHour, plus a
 * flag for an alternative stream. Besides plain accessors, it builds two display strings that join
 * the non-blank values with " - " in opposite orders.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;

public class Streaming implements Serializable {
    private static final long serialVersionUID = -3970241605398944057L;

    /**
     * Stays false until setUseAlternativeStream is called.
     */
    private boolean useAlternativeStream = false;

    private String initHour;
    private String program;
    private String music;
    private String artistName;
    private String interprete;
    private String thumb;
    private String album;

    public String getInitHour() {
        return initHour;
    }

    /**
     * This is the only setter for initHour, despite its name.
     */
    public void setHour(String hour) {
        this.initHour = hour;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getMusic() {
        return music;
    }

    public String getMusicNameFormatted() {
        if (music!=null) {
            return music.replace(" ","%20");
        }
        return null;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    /**
     * Returns "" for a missing artist but leaves the field null, so getArtistNameFormatted and
     * both message builders still see null.
     */
    public String getArtistName() {
        if (artistName==null) {
            return "";
        }
        return artistName;
    }

    public String getArtistNameFormatted() {
        if (artistName!=null) {
            return artistName.replace(" ","%20");
        }
        return null;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbum() {
        if (album==null) {
            return "";
        }
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getInterprete() {
        return interprete;
    }
    public String getInterpreteFormatted() {
        if (interprete!=null) {
            return interprete.replace(" ","%20");
        }
        return null;
    }

    public void setInterprete(String interprete) {
        this.interprete = interprete;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean getUseAlternativeStream() {
        return useAlternativeStream;
    }

    public void setUseAlternativeStream(boolean useAlternativeStream) {
        this.useAlternativeStream = useAlternativeStream;
    }

    /**
     * The order is program, artistName, then music. A value that is blank after trimming is
     * skipped, and " - " is inserted only when something comes before it. Program "Show", artist
     * "Ana" and blank music give "Show - Ana".
     */
    public String getFormattedMessage() {
        String str = "";
        if (program!=null && !program.trim().equals("")) {
            str+= program;
        }
        if (artistName!=null && !artistName.trim().equals("")) {
            str+=((!str.trim().equals(""))?" - ":"") + artistName;
        }
        if (music!=null && !music.trim().equals("")) {
            str+=((!str.trim().equals(""))?" - ":"") + music;
        }
        return str;
    }

    /**
     * Uses the reverse order: music, then artistName, then program. Music "Song", artist "Ana" and
     * program "Show" give "Song - Ana - Show", while only program "Show" set gives "Show".
     */
    public String getSharedMessage() {
        String str = "";
        if (music!=null && !music.trim().equals("")) {
            str+= music;
        }
        if (artistName!=null && !artistName.trim().equals("")) {
            str += str.trim().equals("")?artistName:" - "+artistName;
        }
        if (program!=null && !program.trim().equals("")) {
            str+= str.trim().equals("")?program:(" - "+program);
        }
        return str;
    }
}

/*
 * Serializable record holding an id, album, musica, hora, interprete and thumb, with plain
 * accessors plus two getters that escape spaces.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;

public class PlayList implements Serializable {
	private static final long serialVersionUID = 3610171357165773423L;
	
	/**
	 * The id is a boxed Integer, so an unset id reads as null rather than 0.
	 */
	private Integer id;
	private String album;
    private String musica;
	private String hora;
    private String interprete;
    private String thumb;
				
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getMusica() {
		return musica;
	}

    /**
     * Only spaces are escaped: "Ana Maria" becomes "Ana%20Maria", other characters pass through
     * unchanged, and a null musica gives null rather than "".
     */
    public String getMusicaFormatted() {
        if (musica!=null) {
            return musica.replace(" ","%20");
        }
        return null;
    }

	public void setMusica(String musica) {
		this.musica = musica;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

    public String getInterprete() {
        return interprete;
    }
    /**
     * Applies the same space-only escaping as getMusicaFormatted, to interprete.
     */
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
}

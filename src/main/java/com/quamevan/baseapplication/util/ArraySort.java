/*
 * Sorts a list in place through unchecked casts and hands back the same list object, so callers
 * can use either the argument or the return value.
 */
package com.quamevan.baseapplication.util;

import com.quamevan.baseapplication.model.EventoDate;
import com.quamevan.baseapplication.model.PlayList;
import com.quamevan.baseapplication.model.Twitter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArraySort {
	
	public static final <T> Object ordernarTwittersPorData(Object twitters) {
		Collections.sort((List<T>) twitters,
				new Comparator<T>() {
					public int compare(T twitter1, T twitter2) {
						// The arguments are compared in reverse, so tweets end up newest first.
						return ((Twitter) twitter2).getDateObject().compareTo(((Twitter) twitter1).getDateObject());
					}
				});
		
		return twitters;
	}
	
	public static final <T> Object ordernarEventosPorData(Object eventos) {
		Collections.sort((List<T>) eventos,
				new Comparator<T>() {
					public int compare(T evento1, T evento2) {
						// Events are sorted ascending by date, earliest first.
						return ((EventoDate) evento1).getDate().compareTo(((EventoDate) evento2).getDate());
					}
				});
		
		return eventos;
	}

	public static final <T> Object ordernarPlayListPorHora(Object playList) {
		Collections.sort((List<T>) playList,
				new Comparator<T>() {
					public int compare(T hora1, T hora2) {
						// Entries are sorted ascending by hour, using that type's own compareTo.
						// In all three sorts an element of another type throws ClassCastException
						// during the sort.
						return ((PlayList) hora1).getHora().compareTo(((PlayList) hora2).getHora());
					}
				});

		return playList;
	}	
}

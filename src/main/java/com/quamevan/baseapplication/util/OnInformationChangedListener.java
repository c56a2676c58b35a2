/*
 * Callback through which an implementer is handed a Streaming object.
 */
package com.quamevan.baseapplication.util;

import com.quamevan.baseapplication.model.Streaming;

public interface OnInformationChangedListener {
	
	public void setStreaming( Streaming streaming );

}

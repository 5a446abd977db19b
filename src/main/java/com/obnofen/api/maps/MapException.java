/*
 * Checked exception for map SDK errors that keeps its message both as the standard exception
 * message and in its own field for getErrorMessage.
 */
package com.obnofen.api.maps;

/**
 * @brief 地图SDK异常
 */
public class MapException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String m_errorMessage;

	public MapException(String errorMessage) {
		super(errorMessage);
		m_errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}
}

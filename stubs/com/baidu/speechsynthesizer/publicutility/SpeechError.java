/*
 * Stand-in for the speech service's error (the speech service is not rebuilt).
 */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {
	public int errorCode;
	public String errorDescription;
}

/*
 * Stand-in for the update service's answer states (the update service is not rebuilt).
 */
package com.baidu.kirin.objects;

public enum KirinCheckState {
	NEWER_VERSION_FOUND, ALREADY_UP_TO_DATE
}

/*
 * Declares an empty final class with no members, so it does nothing.
 */
package com.ixvadex.alarmclockneon;

public final class ServiceAlarmKlaxon$$ExternalSyntheticApiModelOutline2 {}

/*
 * Declares an empty final class that has no fields or methods.
 */
package com.ixvadex.alarmclockneon;

public final /* synthetic */ class AlarmReceiver$$ExternalSyntheticApiModelOutline0 {
}

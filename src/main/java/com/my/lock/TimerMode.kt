/*
 * Selects whether the picked hours, minutes and seconds mean a countdown length or a clock time.
 */
package com.my.lock

enum class TimerMode {
    DURATION,
    SCHEDULED,
}

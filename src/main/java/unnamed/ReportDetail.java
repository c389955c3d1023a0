/*
 * Three log detail levels, declared as BRIEF, FULL and ALL.
 */
package unnamed;

/**
 * Defines the levels of details, in which
 * Logger will draw its messages inside the
 * logs.
 */
public enum ReportDetail {
    BRIEF,
    FULL,
    ALL
}

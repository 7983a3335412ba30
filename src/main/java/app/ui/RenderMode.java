/*
 * Lists three rendering choices: automatic, hardware or software.
 */
package app.ui;

public enum RenderMode {
    AUTOMATIC,
    HARDWARE,
    SOFTWARE,
}

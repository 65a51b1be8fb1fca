/*
 * Abstract base with no members, so subclasses inherit nothing from it.
 */
package app.sync2;

public abstract class TransferBase {
}

/*
 * Declares no members, leaving just the implicit public constructor.
 */
package com.solberix.constants;

public class ReservedValues {
}

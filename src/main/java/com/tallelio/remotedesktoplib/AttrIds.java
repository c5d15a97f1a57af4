/*
 * Holds no attribute identifiers, since the class declares no members.
 */
package com.tallelio.remotedesktoplib;

public final class AttrIds {
}

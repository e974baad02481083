/*
 * RemoteSpiceService subclass with no overrides, so it keeps every inherited setting.
 */
package com.ixsafen.services.robospice.remoteServices;

public class NormalPriority extends RemoteSpiceService {
}

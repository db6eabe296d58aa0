/*
 * ConnectionUtil stores one of these, and every level except LEVEL_NOTCONNECTED counts as
 * connected there.
 */
package unnamed;

/**
 * The levels of the connection, from not connected to connected.
 */
public enum ConnectionStatus implements StatusLevel {
	LEVEL_NOTCONNECTED, LEVEL_CONNECTING, LEVEL_CONNECTED, LEVEL_VPNPAUSED, LEVEL_AUTH_FAILED
}

package com.belsalia.parent.data;

/**
 * The reply of refreshToken (only the envelope's grouthData is read).
 */
public class RefreshTokenData {
}

package de.blinkt.openvpn.core;

/**
 * Declares the hook Hilt calls to fill the injected fields of an OpenVPNService.
 */
public interface OpenVPNService_GeneratedInjector {
  void injectOpenVPNService(OpenVPNService openVPNService);
}

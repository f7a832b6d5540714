package com.google.protobuf;

/**
 * Host side: netty's ProtobufDecoder names the full runtime's ExtensionRegistry in a constructor, and the JVM's
 * verifier loads it when netty's codec is used (the app ships protobuf-javalite, where Android never asks for it).
 * This empty subclass of the lite registry lets the verifier check that call; nothing creates one.
 */
public final class ExtensionRegistry extends ExtensionRegistryLite {
    private ExtensionRegistry() {
    }
}

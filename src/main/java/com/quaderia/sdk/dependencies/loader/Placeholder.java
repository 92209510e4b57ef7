/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.quaderia.sdk.dependencies.loader;

class Placeholder {}

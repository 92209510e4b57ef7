package com.quaderia.idcapthat2.db;

/**
 * Dummy class that doesn't actually do anything.
 */
class EmptyPlaceholder { }

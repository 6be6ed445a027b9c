package net.dortalix.peace.entity;

import java.io.Serializable;

/**
 * Common base of the app's entities; it carries no fields of its own.
 */
public class BaseEntity implements Serializable {
}

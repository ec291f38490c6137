package com.lanrera.avee.comp.Visualizer;

import java.util.ArrayList;

/**
 * The sections of a composition; the first is the final one.
 */
public class Composition extends ArrayList<CustomPropertiesList>
{
}

/*
 * Declares an empty class named Test in the module's root package.
 */
package com.company.modulea

class Test

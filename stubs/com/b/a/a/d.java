// Stand-in for the in-app billing service: a plain type its callbacks carry.
package com.b.a.a;

public class d {
}

/*
 * OrgUnit subtype with no fields of its own; equality still covers the inherited fields.
 */
package net.garvolor.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Group extends OrgUnit {

    private static final long serialVersionUID = 1L;
}

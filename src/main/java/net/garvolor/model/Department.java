/*
 * Department model: an OrgUnit with a bureau flag, where isBureau reads null as false.
 */
package net.garvolor.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Department extends OrgUnit {

    private static final long serialVersionUID = 1L;

    private Boolean bureau;

    public boolean isBureau() {
        return Boolean.TRUE.equals(bureau);
    }
}

/*
 * Lists, pages, finds, saves and deletes article types through ArticleTypeRepository. The public
 * list methods fix the sort to orderIndex ascending and pass it to two getList overloads and
 * getPageList. These turn a sort name and order into a Sort or PageRequest, then either leave out
 * disabled types or keep only the listed ids. Writes open writable transactions over the
 * class-wide read-only default.
 */
package net.garvolor.service.datacenter.impl;

import java.util.ArrayList;
import java.util.List;

import net.garvolor.entity.cms.doccenter.ArticleType;
import net.garvolor.repository.cms.ArticleTypeRepository;
import net.garvolor.repository.cms.spec.ArticleTypeSpecification;
import net.garvolor.service.datacenter.ArticleTypeService;
import net.garvolor.y9.util.Y9BeanUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleTypeService")
@Transactional(readOnly = true)
public class ArticleTypeServiceImpl implements ArticleTypeService {

    @Autowired
    private ArticleTypeRepository articleTypeRepository;

    /**
     * A blank sortname falls back to id ascending. Otherwise only the exact string "asc" gives
     * ascending, so null, "ASC" or "desc" all sort descending. When containDisabled is false, the
     * specification built with false is added.
     */
    public List<ArticleType> getList(boolean containDisabled, String sortname, String sortorder) {
        Sort sort;
        if (StringUtils.isNotBlank(sortname)) {
            if ("asc".equals(sortorder)) {
                sort = Sort.by(Sort.Direction.ASC, sortname);
            } else {
                sort = Sort.by(Sort.Direction.DESC, sortname);
            }
        } else {
            sort = Sort.by(Sort.Direction.ASC, "id");
        }
        if (!containDisabled) {
            ArticleTypeSpecification specification = new ArticleTypeSpecification(false);
            return articleTypeRepository.findAll(specification, sort);
        }
        return articleTypeRepository.findAll(sort);
    }

    @Override
    public ArticleType getDef() {
        ArticleTypeSpecification specification = new ArticleTypeSpecification(false);
        // Takes one row of the types kept by the false specification, sorted by id ascending. So
        // the default is the lowest-id such type, or null when there is none.
        PageRequest pageRequest = PageRequest.of(0, 1, Sort.Direction.ASC, "id");
        List<ArticleType> articleTypeList = articleTypeRepository.findAll(specification, pageRequest).getContent();
        if (!articleTypeList.isEmpty()) {
            return articleTypeList.get(0);
        }
        return null;
    }

    @Override
    public ArticleType findById(Integer id) {
        return articleTypeRepository.findById(id).orElse(null);
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleType save(ArticleType bean) {
        return articleTypeRepository.save(bean);
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleType update(ArticleType bean) {
        // The stored type is loaded by the bean's id and the bean's properties are copied onto it,
        // so the stored entity is what gets saved and returned.
        ArticleType articleType = articleTypeRepository.findById(bean.getId()).orElse(null);

        Y9BeanUtil.copyProperties(bean, articleType);
        return articleTypeRepository.save(articleType);
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleType deleteById(Integer id) {
        ArticleType articleType = articleTypeRepository.findById(id).orElse(null);
        articleTypeRepository.delete(articleType);
        return articleType;
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleType[] deleteByIds(Integer[] ids) {
        // Each id is deleted in turn through deleteById, and the returned array follows the order
        // of ids.
        ArticleType[] beans = new ArticleType[ids.length];
        for (int i = 0, len = ids.length; i < len; i++) {
            beans[i] = deleteById(ids[i]);
        }
        return beans;
    }

    /**
     * Sorting follows the same rules as the other getList.
     */
    public List<ArticleType> getList(String id, String sortname, String sortorder) {
        Sort sort;
        if (StringUtils.isNotBlank(sortname)) {
            if ("asc".equals(sortorder)) {
                sort = Sort.by(Sort.Direction.ASC, sortname);
            } else {
                sort = Sort.by(Sort.Direction.DESC, sortname);
            }
        } else {
            sort = Sort.by(Sort.Direction.ASC, "id");
        }
        if (StringUtils.isNotBlank(id)) {
            // id is a comma-separated list: "3, 5,,7" yields [3, 5, 7], because blank pieces are
            // skipped and the rest are trimmed. A non-numeric piece throws NumberFormatException.
            // A blank id returns all types with no filter.
            String[] ary = id.split(",");
            List<Integer> ss = new ArrayList<>();

            for (String s : ary) {
                if (StringUtils.isNotBlank(s)) {
                    ss.add(Integer.parseInt(s.trim()));
                }
            }
            ArticleTypeSpecification specification = new ArticleTypeSpecification(ss);
            return articleTypeRepository.findAll(specification, sort);
        }
        return articleTypeRepository.findAll(sort);
    }

    public Page<ArticleType> getPageList(boolean containDisabled, String sortname, String sortorder, int pageNo,
            int pageSize) {
        // pageNo counts from 1 here and is turned into PageRequest's 0-based index: 3 becomes 2,
        // while 0 or a negative number becomes 0, the first page.
        pageNo = pageNo > 0 ? pageNo - 1 : 0;
        PageRequest pageRequest;
        if (StringUtils.isNotBlank(sortname)) {
            if ("asc".equals(sortorder)) {
                pageRequest = PageRequest.of(pageNo, pageSize, Sort.Direction.ASC, sortname);
            } else {
                pageRequest = PageRequest.of(pageNo, pageSize, Sort.Direction.DESC, sortname);
            }
        } else {
            pageRequest = PageRequest.of(pageNo, pageSize, Sort.Direction.ASC, "id");
        }
        if (!containDisabled) {
            ArticleTypeSpecification specification = new ArticleTypeSpecification(false);
            return articleTypeRepository.findAll(specification, pageRequest);
        }
        return articleTypeRepository.findAll(pageRequest);
    }


    /** Types by orderIndex; enabled false leaves the disabled ones out, true takes them in. */
    @Override
    public List<ArticleType> list(boolean containDisabled) {
        return getList(containDisabled, "orderIndex", "asc");
    }

    /** Enabled types that have (hasChoose) or have not a title image. */
    @Override
    public List<ArticleType> listByHasImage(boolean hasChoose) {
        // The false specification is combined with an equality test on hasImage. The result is
        // sorted by orderIndex, then by id, both ascending.
        return articleTypeRepository.findAll(new ArticleTypeSpecification(false).and(
            (root, query, cb) -> cb.equal(root.get("hasImage"), hasChoose)), Sort.by("orderIndex", "id"));
    }

    @Override
    public List<ArticleType> listByIds(String ids) {
        // A blank ids string returns every type, unfiltered.
        return getList(ids, "orderIndex", "asc");
    }

    /** Types page by page (pageNo from 1); hasChoose takes the disabled ones in too. */
    @Override
    public Page<ArticleType> page(boolean hasChoose, int pageNo, int pageSize) {
        return getPageList(hasChoose, "orderIndex", "asc", pageNo, pageSize);
    }

    @Override
    public ArticleType findByName(String name) {
        // The Top keyword limits the result to a single type even when several share the name.
        return articleTypeRepository.findTopByName(name);
    }
}

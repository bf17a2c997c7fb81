/*
 * Reads the user's followed specialties from AppDao through ArticleParser and reshapes them for
 * callers. queryBranches copies each Category's branchId and branchName into a new Branch, keeping
 * the order. queryBranchCode and loadBranchIds return the parser's id string unchanged. A null
 * from the parser is passed on as null.
 */
package cn.dorvebex.android.branch;

import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.meeting.model.Branch;

import java.util.ArrayList;

/**
 * 用户关注的专业（本地 user_branch 表）
 */
public class BranchRepository {

    /**
     * 用户关注的专业，用作首页的专业频道；没有时为 null
     */
    public static ArrayList<Branch> queryBranches(AppDao dao, long userId) {
        ArrayList<Category> categories = ArticleParser.getBranches(dao, userId);
        // An empty category list is not null, so it produces an empty branch list rather than
        // null.
        if (categories == null) {
            return null;
        }
        ArrayList<Branch> branches = new ArrayList<>();
        for (Category category : categories) {
            Branch branch = new Branch();
            branch.branchId = category.branchId;
            branch.name = category.branchName;
            branches.add(branch);
        }
        return branches;
    }

    /**
     * 用户关注的专业 id，逗号分隔；没有时为 null
     */
    public static String queryBranchCode(AppDao dao, long userId) {
        return ArticleParser.getBranchIdsString(dao, userId);
    }

    /**
     * Another name for queryBranchCode, with the same result.
     */
    public static String loadBranchIds(AppDao dao, long userId) {
        return queryBranchCode(dao, userId);
    }
}

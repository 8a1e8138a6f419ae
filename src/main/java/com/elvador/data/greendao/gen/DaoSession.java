/*
 * Builds one DAO per record table for a single session. Each DAO gets its own copy of the master's
 * configuration, with an identity scope of the requested type. The DAOs are registered by entity
 * class, so the base session's generic operations reach the right one. clear empties the three
 * scopes, discarding cached entities without touching the database.
 */
package com.elvador.data.greendao.gen;

import com.elvador.data.greendao.model.ItemRecord;
import com.elvador.data.greendao.model.Record;
import com.elvador.data.greendao.model.SvgBeanRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig itemRecordDaoConfig;
    private final ItemRecordDao itemRecordDao;
    private final DaoConfig recordDaoConfig;
    private final RecordDao recordDao;
    private final DaoConfig svgBeanRecordDaoConfig;
    private final SvgBeanRecordDao svgBeanRecordDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType identityScopeType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> map) {
        super(db);
        // Cloning gives this session a private identity scope; without it, sessions from one
        // master would share cached entities through the same configuration object.
        this.itemRecordDaoConfig = map.get(ItemRecordDao.class).clone();
        this.itemRecordDaoConfig.initIdentityScope(identityScopeType);
        this.recordDaoConfig = map.get(RecordDao.class).clone();
        this.recordDaoConfig.initIdentityScope(identityScopeType);
        this.svgBeanRecordDaoConfig = map.get(SvgBeanRecordDao.class).clone();
        this.svgBeanRecordDaoConfig.initIdentityScope(identityScopeType);
        // The DAOs are created only after their configurations have scopes, because each DAO takes
        // its cache from the configuration passed in.
        this.itemRecordDao = new ItemRecordDao(this.itemRecordDaoConfig, this);
        this.recordDao = new RecordDao(this.recordDaoConfig, this);
        this.svgBeanRecordDao = new SvgBeanRecordDao(this.svgBeanRecordDaoConfig, this);
        // Maps the entity class to its DAO, so generic insert, load and delete calls on the
        // session dispatch to the matching table.
        registerDao(ItemRecord.class, this.itemRecordDao);
        registerDao(Record.class, this.recordDao);
        registerDao(SvgBeanRecord.class, this.svgBeanRecordDao);
    }

    public void clear() {
        // After clearing, later loads build fresh objects from the database instead of returning
        // previously cached instances.
        this.itemRecordDaoConfig.clearIdentityScope();
        this.recordDaoConfig.clearIdentityScope();
        this.svgBeanRecordDaoConfig.clearIdentityScope();
    }

    public ItemRecordDao getItemRecordDao() {
        return this.itemRecordDao;
    }

    public RecordDao getRecordDao() {
        return this.recordDao;
    }

    public SvgBeanRecordDao getSvgBeanRecordDao() {
        return this.svgBeanRecordDao;
    }
}
